/*
 * Shows a sign-up form, checks it locally and sends it through RetrofitClient.api.cadastro in a
 * coroutine tied to this composition. Field values, an error message, a loading flag and the
 * returned public ID are held in remembered state. The loading flag disables every input while the
 * request runs. A non-null ID replaces the form with a success card. Both the success button and
 * the link below the form call voltarLogin, so the caller decides where navigation goes.
 */
package com.example.telakotlin.screens

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Card
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.example.telakotlin.CadastroRequest
import com.example.telakotlin.RetrofitClient
import com.example.telakotlin.inter
import com.example.telakotlin.mensagemErroApi
import com.example.telakotlin.components.BotaoXP

import java.util.concurrent.CancellationException

import kotlinx.coroutines.launch

// Criação de conta: após o cadastro, mostra o ID público gerado e volta para o login.
@Composable
fun TelaCadastro(voltarLogin: () -> Unit) {
    var nome by remember { mutableStateOf("") }
    var username by remember { mutableStateOf("") }
    var email by remember { mutableStateOf("") }
    var senha by remember { mutableStateOf("") }
    var confirmar by remember { mutableStateOf("") }
    var mensagem by remember { mutableStateOf("") }
    // Stays null until a request succeeds. Once it is set, the form is no longer composed and the
    // success card takes its place.
    var criado by remember { mutableStateOf<String?>(null) }
    var carregando by remember { mutableStateOf(false) }
    // This scope is cancelled when TelaCadastro leaves composition, which also cancels any request
    // still in flight.
    val scope = rememberCoroutineScope()

    // imePadding comes before verticalScroll so the keyboard shrinks the scrollable area, and the
    // lower fields can still be scrolled above it.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .background(MaterialTheme.colorScheme.background)
            .imePadding()
            .verticalScroll(rememberScrollState())
            .padding(24.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
    ) {
        Text("Criar conta", color = MaterialTheme.colorScheme.onSurface, fontSize = 28.sp, fontWeight = FontWeight.Bold, fontFamily = inter)
        Text("Seu progresso fica salvo na sua conta.", color = MaterialTheme.colorScheme.onSurfaceVariant, fontFamily = inter)

        if (criado != null) {
            Card(modifier = Modifier.fillMaxWidth()) {
                Column(modifier = Modifier.padding(20.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
                    Text("Conta criada!", fontWeight = FontWeight.Bold, fontFamily = inter)
                    Text("Seu ID é $criado", fontSize = 22.sp, fontFamily = inter)
                    // The username is kept after success (only the passwords are cleared), so it
                    // can still be shown here.
                    Text("Entre com seu e-mail ou @$username para começar.", fontFamily = inter)
                }
            }
            BotaoXP(texto = "ENTRAR", onClick = voltarLogin, modifier = Modifier.fillMaxWidth())
        } else {
            CampoConta(titulo = "Nome do perfil", valor = nome, alterar = { nome = it }, dica = "Pode ser seu nome e sobrenome.", habilitado = !carregando)
            CampoConta(titulo = "Nome de usuário", valor = username, alterar = { username = it }, dica = "Único: de 3 a 30 letras, números, ponto ou _. Sem espaços.", habilitado = !carregando)
            CampoConta(titulo = "E-mail", valor = email, alterar = { email = it }, teclado = KeyboardType.Email, habilitado = !carregando)
            CampoConta(
                titulo = "Senha",
                valor = senha,
                alterar = { senha = it },
                senha = true,
                dica = "Pelo menos 8 caracteres. Evite senhas comuns, só números ou parecidas com seus dados.",
                habilitado = !carregando,
            )
            CampoConta(titulo = "Confirmar senha", valor = confirmar, alterar = { confirmar = it }, senha = true, habilitado = !carregando)
            Text("Seu ID único será gerado automaticamente ao criar a conta.", color = MaterialTheme.colorScheme.onSurfaceVariant, fontSize = 13.sp, fontFamily = inter)
            // mensagem is emptied before each request, so an earlier error disappears while a new
            // attempt runs.
            if (mensagem.isNotBlank()) Text(mensagem, color = MaterialTheme.colorScheme.error, fontFamily = inter)
            BotaoXP(
                texto = "CRIAR CONTA",
                onClick = {
                    when {
                        // The blank check runs first, so a form with empty fields reports missing
                        // fields even if the passwords also differ. A field holding only spaces
                        // counts as blank.
                        listOf(nome, username, email, senha, confirmar).any { it.isBlank() } -> mensagem = "Preencha todos os campos."
                        // The two passwords are compared exactly as typed, without trimming.
                        senha != confirmar -> mensagem = "As senhas não coincidem."
                        else -> {
                            // The flag is set before launching, so the next recomposition disables
                            // the fields and the button, which blocks a second submit while this
                            // one runs.
                            carregando = true
                            mensagem = ""
                            scope.launch {
                                try {
                                    // Name, username and e-mail are trimmed before sending. The
                                    // passwords are sent untrimmed, so leading or trailing spaces
                                    // are part of the password.
                                    val response = RetrofitClient.api.cadastro(
                                        CadastroRequest(
                                            nome = nome.trim(),
                                            username = username.trim(),
                                            email = email.trim(),
                                            password = senha,
                                            confirmar_senha = confirmar,
                                        )
                                    )
                                    criado = response.id_publico
                                    // The passwords are cleared only on success. After a failure
                                    // they stay filled, so the user can retry without typing them
                                    // again.
                                    senha = ""
                                    confirmar = ""
                                } catch (e: CancellationException) {
                                    // On the JVM, coroutine cancellation uses this exception type.
                                    // Rethrowing it lets the coroutine stop instead of having the
                                    // generic catch below turn it into an error message.
                                    throw e
                                } catch (e: Exception) {
                                    // Any other failure, such as network, HTTP or parsing errors,
                                    // is turned into display text by mensagemErroApi.
                                    mensagem = mensagemErroApi(e)
                                } finally {
                                    // The finally block runs after success, failure and
                                    // cancellation alike, so the inputs are always re-enabled.
                                    carregando = false
                                }
                            }
                        }
                    }
                },
                modifier = Modifier
                    .fillMaxWidth()
                    .height(52.dp),
                carregando = carregando,
            )
            // This link is disabled while a request is loading, like the fields above.
            TextButton(onClick = voltarLogin, enabled = !carregando) { Text("Já tenho uma conta") }
        }
    }
}
