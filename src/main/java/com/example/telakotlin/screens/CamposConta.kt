/*
 * Renders a single-line outlined text field for account forms, with its label in the inter font,
 * optional helper text and, for secret fields, a button that shows or hides the characters. The
 * caller owns the text: the field displays valor and hands each edit to alterar, so the text
 * changes only when the caller updates valor.
 */
package com.example.telakotlin.screens

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.dp
import com.example.telakotlin.inter

/**
 * When senha is true, teclado is ignored and the keyboard type is forced to Password.
 */
@Composable
fun CampoConta(
    titulo: String, valor: String, alterar: (String) -> Unit,
    dica: String? = null, senha: Boolean = false,
    teclado: KeyboardType = KeyboardType.Text, habilitado: Boolean = true,
) {
    // Remembered across recompositions and starting hidden, so secret fields are masked at first.
    var visivel by remember { mutableStateOf(false) }
    OutlinedTextField(
        value = valor,
        onValueChange = alterar,
        enabled = habilitado,
        label = { Text(titulo, fontFamily = inter) },
        supportingText = dica?.let { { Text(it, fontFamily = inter) } },
        trailingIcon = if (senha) {{
            // Flipping visivel recomposes the field, which swaps visualTransformation between the
            // password mask and None.
            TextButton(onClick = { visivel = !visivel }) {
                Text(if (visivel) "Ocultar" else "Mostrar")
            }
        }} else null,
        visualTransformation = if (senha && !visivel) PasswordVisualTransformation() else VisualTransformation.None,
        keyboardOptions = KeyboardOptions(keyboardType = if (senha) KeyboardType.Password else teclado),
        singleLine = true,
        shape = RoundedCornerShape(14.dp),
        colors = OutlinedTextFieldDefaults.colors(
            focusedBorderColor = MaterialTheme.colorScheme.primary,
            focusedLabelColor = MaterialTheme.colorScheme.primary
        ),
        modifier = Modifier.fillMaxWidth()
    )
}
