/*
 * Keeps the home screen's fixed composable content in one object, so each lambda is built once and
 * the same instance is passed on every recomposition. The receivers differ by where each lambda is
 * placed.
 */
package com.example.telakotlin.screens

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

internal object ComposableSingletonsTelaHomeKt {
    /**
     * Lazy-list item showing placeholder text, padded 24 dp on every side.
     */
    internal val itemModulosEmBreve: @Composable LazyItemScope.() -> Unit = 
        {
            Text("Os primeiros módulos estarão disponíveis em breve.", modifier = Modifier.padding(24.dp))
        }
    /**
     * Both icons pass a content description, so screen readers announce their Portuguese label.
     */
    internal val iconeVoltarAosModulos: @Composable () -> Unit = 
        {
            Icon(Icons.AutoMirrored.Filled.ArrowBack, "Voltar aos módulos")
        }
    internal val iconeAtualizarProgresso: @Composable () -> Unit = 
        { Icon(Icons.Default.Refresh, "Atualizar progresso") }
    /**
     * Row-scoped text, used as button content.
     */
    internal val textoTentarNovamente: @Composable RowScope.() -> Unit = 
        {
            Text("Tentar novamente")
        }
    internal val textoVerModulos: @Composable RowScope.() -> Unit = 
        {
            Text("Ver módulos")
        }
}
