/*
 * Shared Compose building blocks for the rooms screens: theme color getters, a full-screen base
 * column, a header, a card, a primary button with a loading state, an error box with optional
 * retry, a section title, and a date formatter. Each color getter is @Composable, so it resolves
 * against whichever MaterialTheme is active where it is read, and it can only be read during
 * composition. Most components take their colors from these getters or from the color scheme
 * directly, so a theme change restyles them. The header is the exception: it uses azulSecundario
 * and literal colors.
 */
package com.example.telakotlin.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ProvideTextStyle
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.example.telakotlin.azulSecundario
import com.example.telakotlin.inter
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone

/**
 * Mapped to onSurface, the same color CartaoSalas sets as the card's content color, so TituloSala
 * titles match the card text.
 */
val AzulSalas: Color
    @Composable get() = MaterialTheme.colorScheme.onSurface

val AcaoSalas: Color
    @Composable get() = MaterialTheme.colorScheme.primary

val FundoSalas: Color
    @Composable get() = MaterialTheme.colorScheme.background

val CinzaSalas: Color
    @Composable get() = MaterialTheme.colorScheme.onSurfaceVariant

val VerdeSalas: Color
    @Composable get() = MaterialTheme.colorScheme.tertiary

@Composable
/** Aplica a identidade visual compartilhada pela tela de salas. */
fun BaseSalas(conteudo: @Composable ColumnScope.() -> Unit) {
    // Any Text inside the content that sets no style of its own inherits bodyMedium in the inter
    // font. The column fills the screen on the background color and stacks its children from the
    // top-left.
    ProvideTextStyle(MaterialTheme.typography.bodyMedium.copy(fontFamily = inter)) {
        Column(
            Modifier.fillMaxSize().background(FundoSalas),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) { conteudo() }
    }
}

@Composable
/** Cabeçalho reutilizável com título, subtítulo, voltar opcional e ação extra. */
fun TopoSalas(
    titulo: String,
    subtitulo: String,
    voltar: (() -> Unit)? = null,
    acao: (@Composable () -> Unit)? = null,
) {
    Surface(color = azulSecundario, contentColor = Color.White) {
        Column(
            Modifier.fillMaxWidth().padding(horizontal = 20.dp, vertical = 16.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                // The back button appears only when voltar is given; with null, the title starts
                // at the left edge of the row.
                if (voltar != null) IconButton(onClick = voltar) { iconeVoltarSalas() }
                // weight(1f) gives the title all the width left after the optional back button and
                // acao. This keeps acao at the end of the row, and a long title wraps instead of
                // pushing acao out.
                Text(
                    titulo,
                    color = Color.White,
                    fontSize = 24.sp,
                    fontWeight = FontWeight.Bold,
                    fontFamily = inter,
                    modifier = Modifier.weight(1f),
                )
                acao?.invoke()
            }
            Text(subtitulo, color = Color(0xFFDCE6F5), fontSize = 13.sp, lineHeight = 20.sp)
        }
    }
}

@Composable
/** Cartão com cantos arredondados usado para agrupar conteúdo. */
fun CartaoSalas(
    modifier: Modifier = Modifier,
    content: @Composable ColumnScope.() -> Unit,
) {
    // The caller's modifier is applied first and fillMaxWidth is appended, so the card always
    // takes the full available width. The inner column adds 20dp padding and 12dp gaps between
    // children.
    Card(
        modifier.fillMaxWidth(),
        RoundedCornerShape(20.dp),
        colors = CardDefaults.cardColors(
            containerColor = MaterialTheme.colorScheme.surface,
            contentColor = MaterialTheme.colorScheme.onSurface,
        ),
    ) {
        Column(
            Modifier.fillMaxWidth().padding(20.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {content()}
    }
}

@Composable
/** Botão principal com estado de carregamento integrado. */
fun BotaoSala(
    texto: String,
    habilitado: Boolean = true,
    carregando: Boolean = false,
    acao: () -> Unit,
) {
    // enabled is false while carregando is true, so acao cannot fire again during loading even
    // when habilitado is true. heightIn keeps the button at least 50dp tall whether it shows the
    // label or the 20dp spinner.
    Button(
        onClick = acao,
        modifier = Modifier.fillMaxWidth().heightIn(min = 50.dp),
        enabled = habilitado && !carregando,
        shape = RoundedCornerShape(14.dp),
        colors = ButtonDefaults.buttonColors(
            containerColor = AcaoSalas,
            contentColor = MaterialTheme.colorScheme.onPrimary,
        ),
    ) {
        // While loading, the spinner replaces the label and is drawn in onPrimary to match the
        // label's color.
        if (carregando) {
            CircularProgressIndicator(
                Modifier.size(20.dp),
                color = MaterialTheme.colorScheme.onPrimary,
                strokeWidth = 2.dp,
            )
        } else {
            Text(texto, fontWeight = FontWeight.Bold, fontFamily = inter)
        }
    }
}

@Composable
/** Exibe erro e, quando informado, o botão de tentativa. */
fun ErroSala(mensagem: String, tentar: (() -> Unit)? = null) {
    Surface(
        Modifier.fillMaxWidth(),
        RoundedCornerShape(14.dp),
        color = MaterialTheme.colorScheme.errorContainer,
        contentColor = MaterialTheme.colorScheme.onErrorContainer,
    ) {
        Column(Modifier.padding(16.dp)) {
            Text(mensagem, lineHeight = 21.sp)
            // Without tentar, only the message is shown.
            if (tentar != null) TextButton(onClick = tentar) { textoTentarNovamente() }
        }
    }
}

@Composable
/** Título de seção usado dentro dos cartões. */
fun TituloSala(texto: String) {
    Text(
        texto,
        fontSize = 18.sp,
        fontWeight = FontWeight.Bold,
        color = AzulSalas,
    )
}

/** Converte uma data ISO em UTC para texto em pt-BR; se falhar, devolve os 10 primeiros caracteres. */
fun dataPartidaSala(valor: String): String = try {
    // Any failure lands in the catch and returns the first 10 characters, for example input
    // shorter than 19 characters or not matching the pattern. An empty string comes back empty.
    val formatoEntrada = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.ROOT)
        .apply { timeZone = TimeZone.getTimeZone("UTC") }
    // take(19) keeps only the yyyy-MM-ddTHH:mm:ss part, dropping any fractional seconds or zone
    // suffix, and that part is read as UTC. The output formatter has no time zone set, so it
    // renders in the JVM's default time zone.
    formatoEntrada.parse(valor.take(19))!!.let {
        SimpleDateFormat("dd/MM/yyyy 'às' HH:mm", Locale("pt", "BR")).format(it)
    }
} catch (_: Throwable) { valor.take(10) }
