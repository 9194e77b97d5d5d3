/*
 * Renders a plain text body as a vertical column of styled blocks. ConteudoFormatado passes the
 * text to organizarConteudo, then walks the resulting blocks in order. For each block it picks a
 * gap from the pair of neighbouring block types and a renderer from the block's own type. Code and
 * example blocks become labelled cards from BlocoCodigo, items become a marker-plus-text row, and
 * every other type goes to TextoLeitura, which bolds a known leading label.
 */
package com.example.telakotlin.screens

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.withStyle
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.telakotlin.TipoBlocoConteudo
import com.example.telakotlin.inter
import com.example.telakotlin.organizarConteudo

@Composable
fun ConteudoFormatado(
    texto: String,
    modifier: Modifier = Modifier,
    destaque: Boolean = false
) {
    // Keyed on texto alone, so parsing reruns only when the text changes; recompositions caused by
    // a new modifier or destaque reuse the same block list.
    val blocos = remember(texto) { organizarConteudo(texto) }

    Column(modifier = modifier.fillMaxWidth()) {
        blocos.forEachIndexed { index, bloco ->
            if (index > 0) {
                // No gap goes before the first block; every later block is spaced against the one
                // just before it.
                val blocoAnterior = blocos[index - 1]
                // Only two consecutive ITEM blocks count as one group and get 8.dp. Any other pair
                // gets 16.dp, such as SUBTITULO followed by ITEM, or ITEM followed by PARAGRAFO.
                val ehMesmaListaOuGrupoDeItens =
                    bloco.tipo == TipoBlocoConteudo.ITEM &&
                        blocoAnterior.tipo == bloco.tipo

                Spacer(modifier = Modifier.height(if (ehMesmaListaOuGrupoDeItens) 8.dp else 16.dp))
            }

            // Types without their own branch fall to the final else. There, SUBTITULO is always
            // highlighted, the caller's destaque highlights all of them, and only PARAGRAFO is
            // justified.
            when (bloco.tipo) {
                TipoBlocoConteudo.CODIGO -> BlocoCodigo(codigo = bloco.texto)
                // Example blocks reuse the code card and only swap the default "Código" label for
                // "Exemplo".
                TipoBlocoConteudo.EXEMPLO -> BlocoCodigo(
                    codigo = bloco.texto,
                    rotulo = "Exemplo"
                )
                TipoBlocoConteudo.ITEM -> {
                    // The marker sits in a column at least 28.dp wide, so short markers like "-"
                    // or "1." start their texts at the same x. The text takes the remaining width
                    // through weight(1f) and is never justified.
                    Row(modifier = Modifier.fillMaxWidth()) {
                        Text(
                            text = bloco.marcador,
                            modifier = Modifier
                                .widthIn(min = 28.dp)
                                .padding(end = 8.dp),
                            color = MaterialTheme.colorScheme.onSurface,
                            fontSize = 16.sp,
                            fontWeight = FontWeight.SemiBold,
                            fontFamily = inter,
                            lineHeight = 26.sp
                        )
                        TextoLeitura(
                            texto = bloco.texto,
                            modifier = Modifier.weight(1f),
                            justificar = false
                        )
                    }
                }

                else -> TextoLeitura(
                    texto = bloco.texto,
                    destaque = destaque || bloco.tipo == TipoBlocoConteudo.SUBTITULO,
                    justificar = bloco.tipo == TipoBlocoConteudo.PARAGRAFO
                )
            }
        }
    }
}

@Composable
private fun TextoLeitura(
    texto: String,
    modifier: Modifier = Modifier,
    destaque: Boolean = false,
    justificar: Boolean = true
) {
    val textoFormatado = remember(texto) {
        buildAnnotatedString {
            // The pattern is anchored at the start and needs the colon. So "Importante: evite
            // nomes…" bolds "Importante:", while "Regras importantes:" matches nothing and stays
            // plain.
            val rotulo = Regex("^(Conceito-chave|Importante|Atenção|Objetivo|Situação|Dica|Regra prática):")
                .find(texto)
                ?.value

            if (rotulo != null) {
                withStyle(SpanStyle(fontWeight = FontWeight.SemiBold)) {
                    append(rotulo)
                }
                // The match always sits at the start, so removePrefix drops exactly the bold label
                // and appends the remainder, leading space included.
                append(texto.removePrefix(rotulo))
            } else {
                append(texto)
            }
        }
    }

    // destaque raises the size from 16 to 18 sp and the line height from 26 to 28 sp, and switches
    // the weight to SemiBold.
    Text(
        text = textoFormatado,
        modifier = modifier.fillMaxWidth(),
        color = MaterialTheme.colorScheme.onSurface,
        fontSize = if (destaque) 18.sp else 16.sp,
        fontWeight = if (destaque) FontWeight.SemiBold else FontWeight.Normal,
        fontFamily = inter,
        letterSpacing = 0.sp,
        textAlign = if (justificar) TextAlign.Justify else TextAlign.Start,
        lineHeight = if (destaque) 28.sp else 26.sp
    )
}

@Composable
fun BlocoCodigo(
    codigo: String,
    modifier: Modifier = Modifier,
    rotulo: String = "Código"
) {
    // The code card draws a rounded tinted surface with a thin outline, holding a small label
    // above the code text.
    Surface(
        modifier = modifier.fillMaxWidth(),
        shape = RoundedCornerShape(14.dp),
        color = MaterialTheme.colorScheme.surfaceVariant,
        border = BorderStroke(1.dp, MaterialTheme.colorScheme.outlineVariant)
    ) {
        Column(modifier = Modifier.padding(vertical = 16.dp)) {
            Text(
                text = rotulo,
                modifier = Modifier.padding(horizontal = 16.dp),
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                fontSize = 12.sp,
                fontWeight = FontWeight.SemiBold,
                fontFamily = inter
            )

            Spacer(modifier = Modifier.height(10.dp))

            // Inside horizontalScroll the text is measured without a width limit, so long code
            // lines scroll sideways instead of wrapping. Padding is applied after the scroll, so
            // it moves with the content.
            Text(
                text = codigo,
                modifier = Modifier
                    .horizontalScroll(rememberScrollState())
                    .padding(horizontal = 16.dp),
                color = MaterialTheme.colorScheme.onSurface,
                fontSize = 15.sp,
                fontFamily = FontFamily.Monospace,
                lineHeight = 24.sp
            )
        }
    }
}

/**
 * The sample text exercises a heading line, a dash list, a labelled sentence and a fenced code
 * sample through the full rendering path.
 */
@Preview(showBackground = true, showSystemUi = true)
@Composable
private fun ConteudoFormatadoPreview() {
    Surface(color = MaterialTheme.colorScheme.background) {
        ConteudoFormatado(
            texto = """
            O que é uma variável?

            Uma variável armazena um valor e permite reutilizar informações durante o programa.

            Regras importantes:
            - O nome deve ser claro
            - O valor pode ser alterado quando necessário

            Importante: evite nomes genéricos como `x` ou `y` em programas maiores.

            Exemplo:
            ```python
            idade = 18
            nome = "Ana"
            print(nome, idade)
            ```
            """.trimIndent()
        )
    }
}
