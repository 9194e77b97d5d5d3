/*
 * Gathers fixed composable lambdas for a settings screen: a retry label for account loading, the
 * logout button content, and a logout confirmation dialog's title, body and buttons. Lambdas typed
 * RowScope fill button slots, while the plain ones fit slots without a row receiver, such as a
 * dialog's title and text.
 */
package com.example.telakotlin.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.Logout
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

internal val textoTentarCarregarConta: @Composable RowScope.() -> Unit = {
    Text(text = "Tentar carregar os dados da conta")
}

/**
 * The icon's description is null because the text beside it already names the action, and the 10
 * dp spacer keeps them apart.
 */
internal val conteudoBotaoSairDaConta: @Composable RowScope.() -> Unit = {
    Icon(imageVector = Icons.AutoMirrored.Filled.Logout, contentDescription = null)
    Spacer(Modifier.width(10.dp))
    Text(text = "Sair da conta")
}

internal val tituloDialogoSair: @Composable () -> Unit = {
    Text(text = "Sair da conta?")
}

internal val textoDialogoSair: @Composable () -> Unit = {
    Text(text = "Seu progresso salvo continuará na sua conta. Você poderá entrar novamente quando quiser.")
}

internal val textoBotaoSair: @Composable RowScope.() -> Unit = {
    Text(text = "Sair")
}

internal val textoBotaoCancelar: @Composable RowScope.() -> Unit = {
    Text(text = "Cancelar")
}

internal val textoBotaoEntendi: @Composable RowScope.() -> Unit = {
    Text(text = "Entendi")
}
