/*
 * Runs a five-round quiz screen. TelaDesafio keeps the round, lives, points and per-round attempts
 * in remembered state. For each round it composes one of three puzzles, and the puzzle reports
 * each answer as right or wrong through an aoResponder callback. A right answer locks the puzzle
 * and unlocks the footer button. That button moves to the next round or, after round 5, passes
 * points and lives to finalizarDesafio. Three wrong answers in one round cost a life. The header,
 * status bar and footer only display the values passed down to them.
 */
package com.example.telakotlin.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Favorite
import androidx.compose.material.icons.filled.Info
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.telakotlin.CinzaClaro
import com.example.telakotlin.components.BotaoXP
import com.example.telakotlin.inter

/**
 * Palette: AzulDesafio is the header background and most text, VerdeDesafio is hearts, titles and
 * right answers, VermelhoDesafio is used only for a wrongly tapped word's border, and AzulBotao is
 * the selected-word border.
 */
private val AzulDesafio = Color(0xFF042044)
private val AzulBotao = Color(0xFF004AAD)
private val VerdeDesafio = Color(0xFF159447)
private val VermelhoDesafio = Color(0xFFD32F2F)

/**
 * The screen's state lives here, and the puzzles below are stateless about scoring. voltarParaSala
 * can be called from the header at any time and carries no score. finalizarDesafio(pontos, vidas)
 * is reached only from the footer on round 5, after a right answer.
 */
@Composable
fun TelaDesafio(
    voltarParaSala: () -> Unit,
    finalizarDesafio: (Int, Int) -> Unit
) {
    var etapa by remember { mutableIntStateOf(1) } // 1 a 5
    // Lives start at 3 and are only ever lowered. The value can drop below zero:
    // BarraStatusDesafio clamps its heart row at zero, while TopoDesafio prints the number as is.
    var vidas by remember { mutableIntStateOf(3) }
    // Each solved round adds its score once: 120 for rounds 1 and 4, 180 for rounds 2 and 5, and
    // 240 for round 3. A run that solves every round totals 240 + 360 + 240 = 840.
    var pontos by remember { mutableIntStateOf(0) }
    // Keyed on etapa, so every new round recreates it at 3. A later write in the handlers refills
    // it within the same round, so it never stays at 0.
    var tentativas by remember(etapa) { mutableIntStateOf(3) }
    // Also keyed on etapa, so it is false at each round start. It becomes true on the first right
    // answer, which disables the puzzle (habilitado) and is the only gate for the footer button.
    var respondeu by remember(etapa) { mutableStateOf(false) }

    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(Color.White)
    ) {
        TopoDesafio(
            vidas = vidas,
            voltar = voltarParaSala
        )

        BarraStatusDesafio(
            vidas = vidas,
            rodada = etapa,
            totalRodadas = 5
        )

        // weight(1f) gives the puzzle all the height left between the status bar and the footer.
        // The scroll keeps long puzzles reachable while the footer stays pinned.
        Column(
            modifier = Modifier
                .weight(1f)
                .verticalScroll(rememberScrollState())
                .padding(18.dp)
        ) {
            // Rounds 1 and 4 share one call site, as do rounds 2 and 5. A different puzzle is
            // composed in between, so each puzzle's remembered selections start fresh when its
            // round comes again.
            when (etapa) {
                // All three handlers share this shape and differ only in points. A right answer
                // sets respondeu and scores. Because habilitado then turns false, the puzzle sends
                // no further callbacks and the round cannot score twice. A wrong answer spends one
                // attempt.
                1, 4 -> DesafioIdentifiqueErro(
                    habilitado = !respondeu,
                    aoResponder = { correto ->
                        if (correto) {
                            respondeu = true
                            pontos += 120
                        } else {
                            tentativas -= 1
                            // Example: the third wrong answer takes tentativas from 1 to 0. In the
                            // same event vidas goes from 3 to 2 and tentativas refills to 3.
                            if (tentativas <= 0) {
                                vidas -= 1
                                tentativas = 3
                            }
                        }
                    }
                )

                2, 5 -> DesafioEscolhaLinha(
                    habilitado = !respondeu,
                    aoResponder = { correto ->
                        if (correto) {
                            respondeu = true
                            pontos += 180
                        } else {
                            tentativas -= 1
                            if (tentativas <= 0) {
                                vidas -= 1
                                tentativas = 3
                            }
                        }
                    }
                )

                3 -> DesafioMonteCodigo(
                    habilitado = !respondeu,
                    aoResponder = { correto ->
                        if (correto) {
                            respondeu = true
                            pontos += 240
                        } else {
                            tentativas -= 1
                            if (tentativas <= 0) {
                                vidas -= 1
                                tentativas = 3
                            }
                        }
                    }
                )
            }
        }

        // Round 5 reads FINALIZAR even before it is answered. Rounds 1–4 read RESPONDA until
        // solved, then PRÓXIMA.
        val textoBotao = when {
            etapa == 5 -> "FINALIZAR"
            respondeu -> "PRÓXIMA"
            else -> "RESPONDA"
        }

        RodapeDesafio(
            pontos = pontos,
            tentativas = tentativas,
            respondeuCorreto = respondeu,
            textoBotao = textoBotao,
            aoClicar = {
                if (respondeu) {
                    // aoClicar ignores clicks until respondeu is true, whatever BotaoXP does with
                    // habilitado. Incrementing etapa also resets tentativas and respondeu through
                    // their remember keys.
                    if (etapa < 5) {
                        etapa += 1
                    } else {
                        // Reached only on round 5 after a right answer. The current points and
                        // lives are handed over, and this screen changes none of its own state
                        // here.
                        finalizarDesafio(pontos, vidas)
                    }
                }
            }
        )
    }
}

/**
 * Header row. The back arrow calls voltar directly. The title takes weight(1f), which pushes the
 * heart, the life count and the info icon to the right edge.
 */
@Composable
private fun TopoDesafio(vidas: Int, voltar: () -> Unit) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(AzulDesafio)
            .padding(horizontal = 6.dp, vertical = 6.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        IconButton(onClick = voltar) {
            Icon(
                imageVector = Icons.AutoMirrored.Filled.ArrowBack,
                contentDescription = null,
                tint = Color.White
            )
        }
        Text(
            text = "Desafios",
            color = Color.White,
            fontSize = 20.sp,
            fontWeight = FontWeight.SemiBold,
            fontFamily = inter,
            modifier = Modifier.weight(1f)
        )
        Icon(
            imageVector = Icons.Default.Favorite,
            contentDescription = null,
            tint = VerdeDesafio
        )
        Spacer(Modifier.width(4.dp))
        Text(
            text = vidas.toString(),
            color = Color.White,
            fontWeight = FontWeight.Bold,
            fontFamily = inter
        )
        IconButton(onClick = { }) {
            Icon(
                imageVector = Icons.Default.Info,
                contentDescription = null,
                tint = Color.White
            )
        }
    }
}

/**
 * Status row: one heart per life, then "Rodada x/y" pushed to the right by the weighted spacer.
 * totalRodadas is passed 5, matching the last etapa that TelaDesafio handles.
 */
@Composable
private fun BarraStatusDesafio(vidas: Int, rodada: Int, totalRodadas: Int) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 18.dp, vertical = 14.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Icon(
            imageVector = Icons.Default.Favorite,
            contentDescription = null,
            tint = VerdeDesafio
        )
        Spacer(Modifier.width(8.dp))
        Text(
            text = "Vidas",
            color = AzulDesafio,
            fontWeight = FontWeight.SemiBold,
            fontFamily = inter
        )
        Spacer(Modifier.width(10.dp))
        // coerceAtLeast(0) means a negative life count draws no hearts instead of reaching repeat
        // with a negative count.
        repeat(vidas.coerceAtLeast(0)) {
            Icon(
                imageVector = Icons.Default.Favorite,
                contentDescription = null,
                tint = VerdeDesafio,
                modifier = Modifier.size(22.dp)
            )
            Spacer(Modifier.width(3.dp))
        }
        Spacer(Modifier.weight(1f))
        Text(
            text = "Rodada $rodada/$totalRodadas",
            color = AzulDesafio,
            fontWeight = FontWeight.SemiBold,
            fontFamily = inter
        )
    }
    HorizontalDivider(color = CinzaClaro)
}

/**
 * Shows four sentences as tappable word chips. Each enabled tap records the (line, word) pair and
 * reports whether it equals erro. Tapping the same wrong word again reports false again and costs
 * another attempt.
 */
@Composable
private fun DesafioIdentifiqueErro(
    habilitado: Boolean,
    aoResponder: (Boolean) -> Unit
) {
    // Remembered without a key, so it survives recompositions but resets when the stage leaves
    // composition.
    // Holds (line, word) positions: "são" also stands, correctly, in the third sentence.
    var selecionada by remember { mutableStateOf<Pair<Int, Int>?>(null) }
    val erro = 1 to 2
    val linhas = listOf(
        listOf("A", "programação", "é", "divertida", "."),
        listOf("Aprender", "lógica", "são", "essencial", "."),
        listOf("Algoritmos", "são", "como", "receitas", "."),
        listOf("Pratique", "todos", "os", "dias", ".")
    )

    Text(
        text = "Identifique o Erro",
        color = VerdeDesafio,
        fontSize = 21.sp,
        fontWeight = FontWeight.Bold,
        fontFamily = inter,
        modifier = Modifier.fillMaxWidth()
    )

    Spacer(Modifier.height(8.dp))
    Text(
        text = "Toque na palavra que você acha que está errada.",
        color = AzulDesafio,
        fontFamily = inter
    )

    Spacer(Modifier.height(22.dp))
    Card(
        shape = RoundedCornerShape(18.dp),
        colors = CardDefaults.cardColors(containerColor = Color.White),
        border = CardDefaults.outlinedCardBorder(enabled = false),
        modifier = Modifier.fillMaxWidth()
    ) {
        Column(Modifier.padding(14.dp)) {
            linhas.forEachIndexed { l, linha ->
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(vertical = 5.dp),
                    horizontalArrangement = Arrangement.spacedBy(6.dp),
                    verticalAlignment = Alignment.Top
                ) {
                    // The infix to binds tighter than ==, so each test compares selecionada with
                    // the Pair (l, p), and Pair equality is structural. correta is true only for
                    // the error chip once the error is selected. errada is true only for the
                    // selected chip when it is not the error.
                    linha.forEachIndexed { p, palavra ->
                        PalavraDesafio(
                            texto = palavra,
                            selecionada = selecionada == l to p,
                            correta = selecionada == erro && l to p == erro,
                            errada = selecionada != null && selecionada != erro && selecionada == l to p,
                            onClick = {
                                if (habilitado) {
                                    // After a right tap habilitado turns false, so the selection
                                    // freezes on the green chip. After a wrong tap, another tap
                                    // replaces the red chip.
                                    selecionada = l to p
                                    aoResponder(l to p == erro)
                                }
                            }
                        )
                    }
                }
            }
        }
    }
}

@Composable
private fun PalavraDesafio(
    texto: String,
    selecionada: Boolean,
    correta: Boolean,
    errada: Boolean,
    onClick: () -> Unit
) {
    // The first matching case wins: right, then wrong, then selected, then neutral gray. Only the
    // border colour changes; the text keeps AzulDesafio.
    val cor = when {
        correta -> VerdeDesafio
        errada -> VermelhoDesafio
        selecionada -> AzulBotao
        else -> Color(0xFFB7C1CE)
    }

    // clickable comes before padding, so the padded area is part of the touch target.
    Box(
        modifier = Modifier
            .border(1.dp, cor, RoundedCornerShape(6.dp))
            .clickable(onClick = onClick)
            .padding(horizontal = 10.dp, vertical = 8.dp)
    ) {
        Text(
            text = texto,
            color = AzulDesafio,
            fontSize = 13.sp,
            fontFamily = inter
        )
    }
}

/**
 * Lists five numbered lines and reports whether the tapped one is the wrong sentence. selecionada
 * holds the 1-based number, not the list index.
 */
@Composable
private fun DesafioEscolhaLinha(
    habilitado: Boolean,
    aoResponder: (Boolean) -> Unit
) {
    var selecionada by remember { mutableStateOf<Int?>(null) }
    val linhas = listOf(
        "A programação é divertida.",
        "Aprender lógica é essencial.",
        "Uma variável nunca pode guardar valores.",
        "Pratique programação todos os dias.",
        "Errar faz parte do aprendizado."
    )

    Text(
        text = "Escolha da Linha",
        color = VerdeDesafio,
        fontSize = 21.sp,
        fontWeight = FontWeight.Bold,
        fontFamily = inter,
        modifier = Modifier.fillMaxWidth()
    )
    Spacer(Modifier.height(8.dp))
    Text("Escolha a linha onde está o erro.", color = AzulDesafio, fontFamily = inter)
    Spacer(Modifier.height(20.dp))

    linhas.forEachIndexed { indice, linha ->
        val numero = indice + 1
        Card(
            shape = RoundedCornerShape(10.dp),
            colors = CardDefaults.cardColors(
                containerColor = when {
                    selecionada == null -> Color.White
                    selecionada == numero && numero == 3 -> Color(0xFFEAF7EE)
                    else -> Color.White
                }
            ),
            border = CardDefaults.outlinedCardBorder(enabled = false),
            modifier = Modifier
                .fillMaxWidth()
                .padding(vertical = 5.dp)
                .clickable {
                    if (habilitado) {
                        selecionada = numero
                        aoResponder(numero == 3)
                    }
                }
        ) {
            Row(
                modifier = Modifier.padding(14.dp),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                Text("$numero.", color = AzulDesafio, fontWeight = FontWeight.Bold, fontFamily = inter)
                Spacer(Modifier.width(14.dp))
                Text(linha, color = AzulDesafio, fontFamily = inter)
            }
        }
    }
}

/**
 * Tokens move between a shuffled pool and the answer area. VERIFICAR reports whether the answer
 * list matches palavrasCorretas exactly.
 */
@Composable
private fun DesafioMonteCodigo(
    habilitado: Boolean,
    aoResponder: (Boolean) -> Unit
) {
    // Twelve tokens, with "(", "x" and ")" each appearing twice. The list is rebuilt on every
    // recomposition but is equal by value, so the VERIFICAR comparison is unaffected.
    val palavrasCorretas = listOf("se", "(", "x", ">", "0", ")", "{", "imprimir", "(", "x", ")", "}")
    // Shuffled only once, when the puzzle enters composition. Later moves only append tokens to or
    // remove tokens from this list; they never reshuffle it.
    var palavrasDisponiveis by remember { mutableStateOf(palavrasCorretas.shuffled()) }
    var palavrasEscolhidas by remember { mutableStateOf<List<String>>(emptyList()) }

    Text(
        text = "Construa o Código",
        color = VerdeDesafio,
        fontSize = 21.sp,
        fontWeight = FontWeight.Bold,
        fontFamily = inter,
        modifier = Modifier.fillMaxWidth()
    )
    Spacer(Modifier.height(8.dp))
    Text(
        text = "Toque nas palavras para montar o código na ordem correta.",
        color = AzulDesafio,
        fontFamily = inter
    )

    Spacer(Modifier.height(20.dp))
    Card(
        shape = RoundedCornerShape(16.dp),
        colors = CardDefaults.cardColors(containerColor = Color(0xFFF8FCF9)),
        modifier = Modifier.fillMaxWidth()
    ) {
        Column(Modifier.fillMaxWidth().padding(14.dp)) {
            if (palavrasEscolhidas.isEmpty()) {
                Text("Seu código aparecerá aqui...", color = Color.Gray, fontFamily = inter)
            } else {
                // Rows of six, so the chip at row l, position p is index l * 6 + p in the flat
                // list. For example, row 1, position 2 is index 8.
                palavrasEscolhidas.chunked(6).forEachIndexed { l, linha ->
                    Row(
                        modifier = Modifier.padding(vertical = 4.dp),
                        horizontalArrangement = Arrangement.spacedBy(6.dp),
                        verticalAlignment = Alignment.Top
                    ) {
                        linha.forEachIndexed { p, palavra ->
                            PalavraCodigo(
                                texto = palavra,
                                verde = true,
                                onClick = {
                                    if (habilitado) {
                                        // Removed by position, so with the duplicated "(", "x" and
                                        // ")" the tapped copy is the one that goes.
                                        palavrasEscolhidas = palavrasEscolhidas.filterIndexed { i, _ -> i != l * 6 + p }
                                        // A returned token goes to the end of the pool, not back
                                        // to its earlier place.
                                        palavrasDisponiveis = palavrasDisponiveis + palavra
                                    }
                                }
                            )
                        }
                    }
                }
            }
        }
    }

    Spacer(Modifier.height(20.dp))
    Text(
        "Palavras disponíveis",
        color = AzulDesafio,
        fontWeight = FontWeight.SemiBold,
        fontFamily = inter,
        modifier = Modifier.fillMaxWidth()
    )
    Spacer(Modifier.height(10.dp))

    palavrasDisponiveis.chunked(6).forEach { linha ->
        Row(
            modifier = Modifier.padding(vertical = 4.dp),
            horizontalArrangement = Arrangement.spacedBy(6.dp),
            verticalAlignment = Alignment.Top
        ) {
            linha.forEach { palavra ->
                PalavraCodigo(
                    texto = palavra,
                    verde = false,
                    onClick = {
                        if (habilitado) {
                            palavrasEscolhidas = palavrasEscolhidas + palavra
                            // remove drops only the first equal string. With the duplicate tokens
                            // it does not matter which copy goes, since the copies are identical
                            // strings.
                            palavrasDisponiveis = palavrasDisponiveis.toMutableList().also { it.remove(palavra) }
                        }
                    }
                )
            }
        }
    }

    Spacer(Modifier.height(18.dp))
    BotaoXP(
        texto = "VERIFICAR",
        onClick = {
            if (habilitado) {
                // List equality needs all twelve tokens in order, so a partial answer fails. A
                // failed check costs an attempt but leaves the chosen tokens in place for editing.
                aoResponder(palavrasEscolhidas == palavrasCorretas)
            }
        },
        cor = VerdeDesafio,
        modifier = Modifier
            .fillMaxWidth()
    )
}

/**
 * verde marks chips in the answer area (green border and text) apart from chips in the pool
 * (AzulDesafio).
 */
@Composable
private fun PalavraCodigo(texto: String, verde: Boolean, onClick: () -> Unit) {
    Box(
        modifier = Modifier
            .border(1.dp, if (verde) VerdeDesafio else AzulDesafio, RoundedCornerShape(6.dp))
            .clickable(onClick = onClick)
            .padding(horizontal = 10.dp, vertical = 8.dp)
    ) {
        Text(
            text = texto,
            color = if (verde) VerdeDesafio else AzulDesafio,
            fontWeight = FontWeight.SemiBold,
            fontFamily = inter
        )
    }
}

/**
 * Footer with the points total, the action button and attempts left. It only displays values and
 * forwards the click to aoClicar.
 */
@Composable
private fun RodapeDesafio(
    pontos: Int,
    tentativas: Int,
    respondeuCorreto: Boolean,
    textoBotao: String,
    aoClicar: () -> Unit
) {
    HorizontalDivider(color = CinzaClaro)
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(Color.White)
            .padding(12.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Card(
            colors = CardDefaults.cardColors(containerColor = AzulDesafio),
            shape = RoundedCornerShape(12.dp)
        ) {
            Column(
                modifier = Modifier.padding(horizontal = 14.dp, vertical = 8.dp),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Text("Pontos", color = Color.White, fontSize = 11.sp, fontFamily = inter)
                Text(
                    pontos.toString(),
                    color = Color.White,
                    fontSize = 20.sp,
                    fontWeight = FontWeight.Bold,
                    fontFamily = inter
                )
            }
        }

        Spacer(Modifier.width(12.dp))

        // weight(1f) makes the button fill the width between the two cards. respondeuCorreto is
        // passed as its habilitado.
        BotaoXP(
            texto = textoBotao,
            onClick = aoClicar,
            cor = VerdeDesafio,
            habilitado = respondeuCorreto,
            modifier = Modifier
                .weight(1f)
                .height(52.dp)
        )

        Spacer(Modifier.width(12.dp))

        Card(
            colors = CardDefaults.cardColors(containerColor = AzulDesafio),
            shape = RoundedCornerShape(12.dp)
        ) {
            Column(
                modifier = Modifier.padding(horizontal = 12.dp, vertical = 8.dp),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Text("Tentativas", color = Color.White, fontSize = 10.sp, fontFamily = inter)
                // "/3" is fixed text that matches the value 3 that TelaDesafio uses to start and
                // refill tentativas.
                Text(
                    "$tentativas/3",
                    color = Color.White,
                    fontSize = 18.sp,
                    fontWeight = FontWeight.Bold,
                    fontFamily = inter
                )
            }
        }
    }
}
