/*
 * Splits raw lesson text into typed content blocks such as paragraphs, list items, code, examples,
 * subtitles and arrow lines, using line-by-line rules. organizarConteudo walks the lines once and
 * gathers them in a buffer whose block type changes as rules match. The local finalizar turns the
 * buffer into a block and resets to paragraph. pareceCodigo decides whether a line looks like
 * code, and some rules look ahead at later lines. Rule order matters because the first rule that
 * matches claims the line, so a list-marker line never reaches the code check.
 */
package com.example.telakotlin

private val marcadorLista =
    Regex("")

private val atribuicao =
    Regex("")

private val chamada =
    Regex("")

/**
 * Matches whole Python-style control lines: headers ending in a colon such as for x in y:, a bare
 * else:, break, continue, and return with or without a value.
 */
private val controle =
    Regex(
        """^(?:(?:if|elif|for|while|def|class)\s+.*:|else:|break|continue|return(?:\s+.*)?)$"""
    )

private val expressao =
    Regex("")

private val acessoLista =
    Regex("")

private val linhaNumerica =
    Regex("")

/**
 * A line starting with one of these labels and a colon begins a fresh paragraph.
 */
private val rotuloProsa =
    Regex("""^(?:Conceito-chave|Importante|Atenção|Objetivo|Situação|Dica|Regra prática):.*""")

private fun pareceCodigo(linha: String): Boolean {
    val s = linha.trim()
    // Arrow lines are never treated as code, so they can reach the arrow rule in
    // organizarConteudo.
    if (s.contains('→')) return false
    // Lone closing brackets, bracketed lists and Python literals also count, so multi-line
    // literals stay inside one code block.
    return atribuicao.matches(s)
        || chamada.matches(s)
        || controle.matches(s)
        || expressao.matches(s)
        || acessoLista.matches(s)
        || s in setOf("]", "],", ")", "),", "}", "},")
        || (s.startsWith("[") && s.endsWith("]"))
        || s in setOf("True", "False", "None", "not True", "not False")
}

fun organizarConteudo(texto: String): List<BlocoConteudo> {
    val out = mutableListOf<BlocoConteudo>()
    val linhas = texto
        .replace("\r\n", "\n")
        .replace('\r', '\n')
        .split(*charArrayOf())
    val buf = mutableListOf<String>()
    var tipo = TipoBlocoConteudo.PARAGRAFO
    var marcador = ""

    // Fecha o bloco acumulado em buf e volta ao estado de parágrafo
    fun finalizar() {
        if (buf.isEmpty()) return
        // Code and example blocks keep their line breaks and indentation, while other blocks join
        // trimmed lines with spaces, so wrapped prose becomes one paragraph.
        val conteudo = if (tipo in listOf(
                TipoBlocoConteudo.CODIGO,
                TipoBlocoConteudo.EXEMPLO
            )
        ) {
            buf.joinToString("\n").trimEnd(*charArrayOf())
        } else {
            buf.joinToString(" ") { it.trim() }.trim()
        }
        // A block whose text is blank is dropped rather than emitted.
        if (conteudo.isNotBlank()) {
            out.add(BlocoConteudo(tipo, conteudo, marcador))
        }
        buf.clear()
        marcador = ""
        // Because the type is reset here, any rule that needs a non-paragraph type must set it
        // after calling finalizar.
        tipo = TipoBlocoConteudo.PARAGRAFO
    }

    linhas.forEachIndexed { index, bruta ->
        val linha = bruta.trim()
        // The match runs on the untrimmed line, so indentation affects whether a line counts as a
        // list item.
        val item = marcadorLista.matchEntire(bruta)
        if (linha.isEmpty()) {
            // Linha em branco dentro de código continua o bloco se a próxima linha útil também for código
            val proxima = linhas.drop(index + 1).firstOrNull { it.isNotBlank() }
            if (
                tipo == TipoBlocoConteudo.CODIGO &&
                proxima != null &&
                pareceCodigo(proxima)
            ) {
                buf.add("")
            } else {
                finalizar()
            }
            return@forEachIndexed
        }
        if (item != null) {
            finalizar()
            tipo = TipoBlocoConteudo.ITEM
            marcador = when (item.groupValues[1]) {
                in listOf("-", "", "") -> ""
                else -> item.groupValues[1]
            }
            // Only the text after the marker is buffered, and the marker goes in the block's own
            // field.
            buf.add(item.groupValues[2])
            return@forEachIndexed
        }
        // Indented lines continue an open code block even when they don't look like code, such as
        // the body of a for loop.
        if (
            pareceCodigo(bruta) ||
            (
                tipo == TipoBlocoConteudo.CODIGO &&
                (bruta.startsWith("    ") || bruta.startsWith("\t"))
            )
        ) {
            // Consecutive code lines share one block, and only a switch into code closes the
            // previous block.
            if (tipo != TipoBlocoConteudo.CODIGO) finalizar()
            tipo = TipoBlocoConteudo.CODIGO
            buf.add(bruta)
            return@forEachIndexed
        }

        // Short lines ending in a colon are emitted at once as standalone subtitles instead of
        // being buffered.
        if (
            linha.endsWith(":") &&
            linha.length <= 100
        ) {
            finalizar()
            out.add(
                BlocoConteudo(
                    TipoBlocoConteudo.SUBTITULO,
                    linha
                )
            )
            // After these headings, the following lines are gathered as an example block, such as
            // program output under Saída:.
            if (linha in listOf(
                    "Resultado:",
                    "Saída:",
                    "Os dois códigos apresentam:"
                )
            ) {
                tipo = TipoBlocoConteudo.EXEMPLO
            }
            return@forEachIndexed
        }

        // Each arrow line starts a new LINHA block, and plain lines that follow are appended to
        // it.
        if (linha.contains('→')) {
            finalizar()
            tipo = TipoBlocoConteudo.LINHA
            buf.add(linha)
            return@forEachIndexed
        }

        if (rotuloProsa.matches(linha)) {
            finalizar()
            buf.add(linha)
            return@forEachIndexed
        }

        // Uma linha seguida de uma linha numérica é tratada como cabeçalho de exemplo
        if (
            tipo == TipoBlocoConteudo.EXEMPLO ||
            linhaNumerica.matches(linha) ||
            (
                linhas.getOrNull(index + 1)?.trim()
                    ?.let { linhaNumerica.matches(it) && it.contains(' ') } == true
            )
        ) {
            // Once an example has started, every later non-blank line that no earlier rule claims
            // joins it until a blank line closes it.
            if (tipo != TipoBlocoConteudo.EXEMPLO) finalizar()
            tipo = TipoBlocoConteudo.EXEMPLO
            buf.add(bruta)
            return@forEachIndexed
        }

        // A plain line ends an open code block but otherwise extends whatever block is open, such
        // as a paragraph, list item or arrow line.
        if (tipo == TipoBlocoConteudo.CODIGO) finalizar()
        buf.add(bruta)
    }

    // Flushes the last block, since the text need not end with a blank line.
    finalizar()
    return out
}
