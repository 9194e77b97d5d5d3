package com.example.telakotlin

/** Tipos de bloco em que o conteúdo formatado de uma etapa se divide. */
enum class TipoBlocoConteudo {
    PARAGRAFO,
    CODIGO,
    EXEMPLO,
    ITEM,
    SUBTITULO,
    LINHA
}
