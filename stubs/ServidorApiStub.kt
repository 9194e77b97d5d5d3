/*
 * Stand-in for the app's REST server, for the tests and the start command. Everything lives in
 * memory; the content comes from the class-path resource /conteudo.json. It is not part of the app.
 *
 * Rules chosen:
 * - Errors are 4xx with {"mensagem": "..."}; unknown route 404; protected paths (as in
 *   RetrofitClient) without a valid token 401; an unreadable body 400.
 * - Cadastro answers 201. Login takes e-mail or username (case-insensitive), wrong data 400.
 * - Levels: 3 lives; a level opens when the previous level with content is concluded; a level
 *   without content never opens. A right answer already moves the progress to the next step
 *   (or concludes the level); avancar-etapa only passes lessons. A level gives its XP only the
 *   first time it is concluded; replays show xp_ganho but do not add to xp_total. On the map a
 *   level stays concluido (and the next one open) after a restart.
 * - Wrong answers cost a life only where perde_vida; every answer counts for precisao.
 * - Ranking and historico: 10 a page. Ranking by XP, ties by registration order.
 * - Rooms: code of 6 characters without 0/O/1/I; at most 8 players; one open room a user.
 *   Phases "questao" (segundos), "revelacao" (4000 ms), then "finalizada"; estados "aguardando",
 *   "em_andamento", "finalizada". The question phase ends early once every player still in the
 *   match has answered. Leaving a started match keeps the player in the placar. Right answer:
 *   100 + up to 50 for speed; a missing answer counts the whole time. Dates are UTC, as
 *   "yyyy-MM-ddTHH:mm:ss". The clock is read once per request; match state follows from it.
 * - chamar takes corpo as an object (sent as Gson JSON) or as JSON text.
 */
package com.example.telakotlin.stubs

import com.example.telakotlin.*
import com.google.gson.GsonBuilder
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.time.Instant
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter
import java.util.UUID

object ServidorApiStub {
    data class Resposta(val status: Int, val corpo: String)

    private class Erro(val status: Int, mensagem: String) : Exception(mensagem)
    private class Alt(val id: Int, val texto: String)
    private class Etapa(
        val id: Int, val tipo: String, val categoria: String, val titulo: String, val texto: String,
        val codigo: String, val pergunta: String, val xp: Int, val perde_vida: Boolean,
        val opcional: Boolean, val correta: Int, val explicacao: String, val alternativas: List<Alt>
    )
    private class Nivel(val id: Int, val numero: Int?, val titulo: String, val resumo: String, val revisao: Boolean, val etapas: List<Etapa>)
    private class Modulo(val id: Int, val titulo: String, val descricao: String, val niveis: List<Nivel>)
    private class Conteudo(val modulos: List<Modulo>)
    private class Progresso(val tentativa: Int = 1) {
        var vidas = VIDAS; var etapa = 1; var concluido = false; var xp = 0
    }
    private class Usuario(val id: Int, val nome: String, val username: String, val email: String, val senha: String, val idPublico: String) {
        var xp = 0; var respostas = 0; var acertos = 0
        val progresso = mutableMapOf<Int, Progresso>()
        val concluidos = mutableSetOf<Int>()
    }
    private class Resp(val alternativa: Int, val tempo: Long, val pontos: Int, val correta: Boolean)
    private class Partida(val numero: Int, val questoes: List<Pair<Nivel, Etapa>>, var inicioRodada: Long) {
        val id = "P$numero"
        var rodada = 1; var fimQuestao: Long? = null; var finalizadaEm: Long? = null
        val respostas = mutableMapOf<Pair<Int, Usuario>, Resp>()
    }
    private class Sala(val codigo: String, val quantidade: Int, val segundos: Int, val modulo: Modulo, var criador: Usuario) {
        val jogadores = mutableListOf(criador)
        val saiu = mutableSetOf<Usuario>()
        var partida: Partida? = null
    }

    private const val VIDAS = 3
    private const val REVELACAO_MS = 4000L
    private const val POR_PAGINA = 10
    private const val LETRAS = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789"
    private val gson = GsonBuilder().serializeNulls().create()
    private val formatoData = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss").withZone(ZoneOffset.UTC)
    private var servidor: HttpServer? = null
    private lateinit var conteudo: Conteudo
    private val usuarios = mutableListOf<Usuario>()
    private val tokens = mutableMapOf<String, Usuario>()
    private val salas = mutableMapOf<String, Sala>()
    private var deslocamento = 0L
    private var partidas = 0
    private var agora = 0L

    init { reiniciar() }

    /** Starts the server once per JVM (later calls reuse it), sets System property "xpcode.api.url" to "http://127.0.0.1:PORT/" and returns that URL. */
    @Synchronized
    fun iniciar(): String {
        val s = servidor ?: HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
            createContext("/") { ex ->
                val r = chamar(
                    ex.requestMethod, ex.requestURI.toString(),
                    ex.requestHeaders.getFirst("Authorization")?.removePrefix("Bearer "),
                    ex.requestBody.readBytes().decodeToString().ifBlank { null }
                )
                val b = r.corpo.toByteArray()
                ex.responseHeaders.set("Content-Type", "application/json; charset=utf-8")
                ex.sendResponseHeaders(r.status, b.size.toLong())
                ex.responseBody.use { it.write(b) }
            }
            start()
        }.also { servidor = it }
        return "http://127.0.0.1:${s.address.port}/".also { System.setProperty("xpcode.api.url", it) }
    }

    /** Drops all users, tokens, progress, rooms and matches, and resets the clock offset; content comes again from conteudo.json. */
    @Synchronized
    fun reiniciar() {
        conteudo = ServidorApiStub::class.java.getResourceAsStream("/conteudo.json")!!.reader().use { gson.fromJson(it, Conteudo::class.java) }
        usuarios.clear(); tokens.clear(); salas.clear()
        deslocamento = 0; partidas = 0
    }

    /** Moves the server clock forward (the clock is System.currentTimeMillis() plus an offset). */
    @Synchronized
    fun avancarRelogio(ms: Long) { deslocamento += ms }

    /** Same routing as HTTP, without the socket: for tests acting as another user. token = the bare token (no "Bearer "). Returns status and JSON body. */
    @Synchronized
    fun chamar(metodo: String, caminho: String, token: String? = null, corpo: Any? = null): Resposta = try {
        agora = System.currentTimeMillis() + deslocamento
        val (status, r) = rotear(metodo.uppercase(), caminho, token, corpo as? String ?: corpo?.let(gson::toJson))
        Resposta(status, gson.toJson(r))
    } catch (e: Erro) {
        Resposta(e.status, gson.toJson(mapOf("mensagem" to e.message)))
    } catch (e: Exception) {
        Resposta(400, gson.toJson(mapOf("mensagem" to "Requisição inválida.")))
    }

    private fun erro(status: Int, mensagem: String): Nothing = throw Erro(status, mensagem)

    private inline fun <reified T> ler(corpo: String?): T = gson.fromJson(corpo ?: "{}", T::class.java)

    private fun rotear(m: String, caminho: String, token: String?, corpo: String?): Pair<Int, Any> {
        val p = caminho.substringBefore('?').trim('/').let { if (it.isEmpty()) "/" else "/$it/" }
        val pagina = caminho.substringAfter("pagina=", "1").takeWhile(Char::isDigit).toIntOrNull()?.coerceAtLeast(1) ?: 1
        lateinit var eu: Usuario
        if (p.startsWith("/desafios/") || p.startsWith("/salas/") || p.startsWith("/usuario/api/perfis/") ||
            p in setOf("/usuario/api/perfil/", "/usuario/api/logout/", "/usuario/api/ranking/")
        ) eu = tokens[token] ?: erro(401, "Sessão expirada. Entre novamente.")
        val rota = "$m $p"
        fun arg(re: String) = Regex(re).matchEntire(rota)?.groupValues?.get(1)
        val r: Any = when (rota) {
            "GET /" -> ApiResponse("ok", "Servidor no ar.")
            "POST /usuario/api/cadastro/" -> return 201 to cadastro(ler(corpo))
            "POST /usuario/api/login/" -> login(ler(corpo))
            "POST /usuario/api/logout/" -> { tokens.remove(token); ApiResponse("ok", "Sessão encerrada.") }
            "GET /usuario/api/perfil/" -> perfil(eu)
            "GET /usuario/api/ranking/" -> ranking(eu, pagina)
            "GET /desafios/api/mapa/" -> mapa(eu)
            "POST /desafios/api/responder/" -> responder(eu, ler(corpo))
            "POST /desafios/api/avancar-etapa/" -> avancar(eu, ler<AvancarEtapaRequest>(corpo).etapa_id)
            "POST /desafios/api/reiniciar-nivel/" -> reiniciarNivel(eu, ler<ReiniciarNivelRequest>(corpo).nivel_id)
            "GET /salas/api/modulos/" -> ModulosSalasResponse(conteudo.modulos.map {
                ModuloSalaOpcao(it.id, it.titulo, questoes(it).size, it.niveis.count { n -> n.etapas.isNotEmpty() })
            })
            "GET /salas/api/historico/" -> historico(eu, pagina)
            "GET /salas/api/minhas/" -> MinhasSalasResponse(aberta(eu)?.let {
                SalaAtiva(it.codigo, estado(it), it.quantidade, it.segundos, it.modulo.id, it.modulo.titulo)
            })
            "POST /salas/api/criar/" -> criar(eu, ler(corpo))
            "POST /salas/api/entrar/" -> entrar(eu, ler<EntrarSalaRequest>(corpo).codigo)
            else -> arg("GET /usuario/api/perfis/([^/]+)/")?.let { id ->
                perfil(usuarios.find { it.idPublico == id } ?: erro(404, "Perfil não encontrado."))
            } ?: arg("GET /desafios/api/niveis/([^/]+)/")?.let { nivel(eu, it) }
            ?: arg("GET /salas/api/partidas/([^/]+)/resultado/")?.let { id ->
                val s = salas.values.find { it.partida?.id == id } ?: erro(404, "Partida não encontrada.")
                resultado(sala(s.codigo, eu), eu)
            } ?: arg("GET /salas/api/([^/]+)/")?.let { resposta(sala(it, eu), eu) }
            ?: arg("POST /salas/api/([^/]+)/iniciar/")?.let { iniciarPartida(eu, it) }
            ?: arg("POST /salas/api/([^/]+)/responder/")?.let { responderSala(eu, it, ler(corpo)) }
            ?: arg("POST /salas/api/([^/]+)/sair/")?.let { sair(eu, it) }
            ?: erro(404, "Rota não encontrada.")
        }
        return 200 to r
    }

    private fun codigo(n: Int, usados: Collection<String>) =
        generateSequence { (1..n).map { LETRAS.random() }.joinToString("") }.first { it !in usados }

    private fun <T> paginar(lista: List<T>, pagina: Int) =
        lista.drop((pagina - 1) * POR_PAGINA).take(POR_PAGINA) to (pagina + 1).takeIf { pagina * POR_PAGINA < lista.size }

    private fun cadastro(r: CadastroRequest): ApiResponse {
        if (listOf<String?>(r.nome, r.username, r.email, r.password, r.confirmar_senha).any { it.isNullOrBlank() }) erro(400, "Preencha todos os campos.")
        if (!Regex("[A-Za-z0-9._]{3,30}").matches(r.username)) erro(400, "O usuário deve ter de 3 a 30 letras, números, ponto ou _.")
        if (r.password.length < 8) erro(400, "A senha deve ter pelo menos 8 caracteres.")
        if (r.password != r.confirmar_senha) erro(400, "As senhas não coincidem.")
        if (usuarios.any { it.username.equals(r.username, true) }) erro(400, "Este nome de usuário já está em uso.")
        if (usuarios.any { it.email.equals(r.email, true) }) erro(400, "Este e-mail já está cadastrado.")
        val u = Usuario(usuarios.size + 1, r.nome, r.username, r.email, r.password, codigo(8, usuarios.map { it.idPublico }))
        usuarios += u
        return ApiResponse("ok", "Cadastro realizado com sucesso.", u.idPublico)
    }

    private fun login(r: LoginRequest): LoginResponse {
        val u = usuarios.find {
            (it.email.equals(r.identificador, true) || it.username.equals(r.identificador, true)) && it.senha == r.password
        } ?: erro(400, "E-mail/usuário ou senha incorretos.")
        val t = UUID.randomUUID().toString().replace("-", "")
        tokens[t] = u
        return LoginResponse("ok", "Login realizado com sucesso.", t, u.email)
    }

    private fun ordenados() = usuarios.sortedWith(compareBy({ -it.xp }, { it.id }))

    private fun perfil(u: Usuario): PerfilResponse = PerfilResponse(
        "ok", u.username, u.nome, u.idPublico, u.xp, mapa(u).nivelAtual?.rotulo ?: "Concluído",
        u.concluidos.size, niveis().count { it.etapas.isNotEmpty() }, u.respostas,
        if (u.respostas == 0) null else Math.round(u.acertos * 100.0 / u.respostas).toInt(),
        ordenados().indexOf(u) + 1
    )

    private fun ranking(u: Usuario, pagina: Int): RankingResponse {
        val todos = ordenados()
        val (lista, proxima) = paginar(todos.withIndex().toList(), pagina)
        return RankingResponse(
            lista.map { (i, x) -> RankingUsuario(i + 1, x.idPublico, x.nome, x.username, x.xp, x == u) },
            todos.size, pagina, proxima, todos.indexOf(u) + 1
        )
    }

    private fun niveis() = conteudo.modulos.flatMap { it.niveis }

    private fun liberados(u: Usuario): Set<Int> {
        var anterior = true
        return niveis().filter { it.etapas.isNotEmpty() }.filter { n -> anterior.also { anterior = n.id in u.concluidos } }.map { it.id }.toSet()
    }

    private fun mapa(u: Usuario): MapaResponse {
        val abertos = liberados(u)
        val atual = niveis().firstOrNull { it.id in abertos && it.id !in u.concluidos }?.id
        return MapaResponse(u.xp, atual, niveis().filter { it.etapas.isNotEmpty() }.all { it.id in u.concluidos }, conteudo.modulos.map { m ->
            ModuloMapaResponse(m.id, m.titulo, m.descricao, m.niveis.map {
                NivelMapaResponse(it.id, it.numero, it.titulo, it.revisao, it.id in u.concluidos, it.id == atual, it.etapas.isNotEmpty(), it.id in abertos)
            })
        })
    }

    private fun nivelLiberado(u: Usuario, id: Int?): Nivel {
        val n = niveis().find { it.id == id } ?: erro(404, "Nível não encontrado.")
        if (n.id !in liberados(u)) erro(403, "Este nível ainda está bloqueado.")
        return n
    }

    private fun progresso(u: Usuario, n: Nivel) = u.progresso.getOrPut(n.id) { Progresso() }

    private fun Progresso.resposta() = ProgressoNivelResponse(vidas, VIDAS, etapa, concluido, tentativa, xp)

    private fun nivel(u: Usuario, id: String): NivelResponse {
        val n = nivelLiberado(u, id.toIntOrNull())
        val m = conteudo.modulos.first { n in it.niveis }
        return NivelResponse(n.id, n.numero, n.titulo, n.resumo, n.revisao, ModuloResponse(m.id, m.titulo), progresso(u, n).resposta(),
            n.etapas.mapIndexed { i, e ->
                EtapaResponse(e.id, i + 1, e.tipo, e.categoria, e.titulo, e.texto, e.codigo, e.pergunta, e.xp, e.perde_vida, e.opcional,
                    e.alternativas.mapIndexed { j, a -> AlternativaResponse(a.id, j + 1, a.texto) })
            })
    }

    private fun etapaAtual(u: Usuario, etapaId: Int): Triple<Nivel, Etapa, Progresso> {
        val n = niveis().find { n -> n.etapas.any { it.id == etapaId } } ?: erro(404, "Etapa não encontrada.")
        nivelLiberado(u, n.id)
        val p = progresso(u, n)
        if (p.concluido) erro(400, "Este nível já foi concluído. Reinicie para jogar de novo.")
        if (p.vidas <= 0) erro(400, "Suas vidas acabaram. Reinicie o nível.")
        val e = n.etapas[p.etapa - 1]
        if (e.id != etapaId) erro(400, "Esta não é a etapa atual.")
        return Triple(n, e, p)
    }

    private fun passar(u: Usuario, n: Nivel, p: Progresso) {
        if (p.etapa < n.etapas.size) p.etapa++
        else {
            p.concluido = true
            if (u.concluidos.add(n.id)) u.xp += p.xp
        }
    }

    private fun responder(u: Usuario, r: ResponderQuestaoRequest): ResponderQuestaoResponse {
        val (n, e, p) = etapaAtual(u, r.etapa_id)
        if (e.tipo != "questao") erro(400, "Esta etapa não é uma questão.")
        if (e.alternativas.none { it.id == r.alternativa_id }) erro(400, "Alternativa inválida.")
        val certa = r.alternativa_id == e.correta
        val perdeu = !certa && e.perde_vida
        u.respostas++
        if (certa) {
            u.acertos++; p.xp += e.xp; passar(u, n, p)
        } else if (perdeu) p.vidas--
        return ResponderQuestaoResponse("ok", certa, if (certa) e.explicacao else "Resposta incorreta. Tente de novo.",
            if (certa) e.xp else 0, perdeu, p.vidas, VIDAS, p.vidas == 0, p.resposta())
    }

    private fun avancar(u: Usuario, etapaId: Int): AvancarEtapaResponse {
        val (n, e, p) = etapaAtual(u, etapaId)
        if (e.tipo != "licao") erro(400, "Responda a questão para avançar.")
        passar(u, n, p)
        return AvancarEtapaResponse("ok", p.resposta())
    }

    private fun reiniciarNivel(u: Usuario, id: Int): ReiniciarNivelResponse {
        val n = nivelLiberado(u, id)
        val p = Progresso(progresso(u, n).tentativa + 1).also { u.progresso[n.id] = it }
        return ReiniciarNivelResponse("ok", p.vidas, p.etapa, p.tentativa)
    }

    private fun questoes(m: Modulo) = m.niveis.flatMap { n -> n.etapas.filter { it.tipo == "questao" }.map { n to it } }

    private fun estado(s: Sala) = when {
        s.partida == null -> "aguardando"
        s.partida!!.finalizadaEm == null -> "em_andamento"
        else -> "finalizada"
    }

    private fun atualizar(s: Sala) {
        val p = s.partida ?: return
        val t = agora
        while (p.finalizadaEm == null) {
            val fim = p.fimQuestao ?: (p.inicioRodada + s.segundos * 1000L).takeIf { it <= t } ?: return
            p.fimQuestao = fim
            if (t < fim + REVELACAO_MS) return
            if (p.rodada == s.quantidade) p.finalizadaEm = fim + REVELACAO_MS
            else {
                p.rodada++; p.inicioRodada = fim + REVELACAO_MS; p.fimQuestao = null
            }
        }
    }

    private fun fecharSeTodos(s: Sala) {
        val p = s.partida ?: return
        if (p.finalizadaEm == null && p.fimQuestao == null && s.jogadores.filter { it !in s.saiu }.all { (p.rodada to it) in p.respostas })
            p.fimQuestao = agora
    }

    private fun aberta(u: Usuario) = salas.values.firstOrNull {
        atualizar(it)
        u in it.jogadores && u !in it.saiu && estado(it) != "finalizada"
    }

    private fun sala(codigo: String, u: Usuario): Sala {
        val s = salas[codigo.trim().uppercase()] ?: erro(404, "Sala não encontrada.")
        if (u !in s.jogadores) erro(403, "Você não participa desta sala.")
        atualizar(s)
        return s
    }

    private fun fechadas(s: Sala, p: Partida) = when {
        p.finalizadaEm != null -> s.quantidade
        p.fimQuestao != null -> p.rodada
        else -> p.rodada - 1
    }

    private fun placar(s: Sala, p: Partida, u: Usuario): List<PlacarSalaResponse> {
        val rodadas = 1..fechadas(s, p)
        return s.jogadores.map { j ->
            val rs = rodadas.mapNotNull { p.respostas[it to j] }
            val sem = rodadas.count() - rs.size
            j to PlacarSalaResponse(j.idPublico, j.nome, j.username, rs.sumOf { it.pontos }, rs.count { it.correta },
                rs.count { !it.correta }, sem, rs.sumOf { it.tempo } + sem * s.segundos * 1000L, 0, j == u)
        }.sortedWith(compareBy({ -it.second.pontos }, { -it.second.acertos }, { it.second.tempo_ms }, { it.first.id }))
            .mapIndexed { i, (_, l) -> l.copy(posicao = i + 1) }
    }

    private fun resultado(s: Sala, u: Usuario): ResultadoSalaResponse {
        val p = s.partida ?: erro(404, "Partida não encontrada.")
        return ResultadoSalaResponse(p.id, s.codigo, p.finalizadaEm != null, p.finalizadaEm?.let { formatoData.format(Instant.ofEpochMilli(it)) } ?: "",
            s.quantidade, s.segundos, s.jogadores.size, placar(s, p, u), s.modulo.id, s.modulo.titulo)
    }

    private fun partida(s: Sala, p: Partida, u: Usuario): PartidaSalaResponse {
        val total = (1..fechadas(s, p)).sumOf { p.respostas[it to u]?.pontos ?: 0 }
        p.finalizadaEm?.let { return PartidaSalaResponse(p.id, "finalizada", s.quantidade, it, null, null, null, null, null, total, resultado(s, u)) }
        val (n, e) = p.questoes[p.rodada - 1]
        val r = p.respostas[p.rodada to u]
        val q = QuestaoSalaResponse(n.titulo, e.texto, e.codigo, e.pergunta, e.alternativas.map { AlternativaSalaResponse(it.id, it.texto) }, n.numero, n.titulo)
        val fim = p.fimQuestao
            ?: return PartidaSalaResponse(p.id, "questao", p.rodada, p.inicioRodada + s.segundos * 1000L, q, r?.alternativa, null, null, null, total, null)
        return PartidaSalaResponse(p.id, "revelacao", p.rodada, fim + REVELACAO_MS, q, r?.alternativa, e.correta, e.explicacao, r?.pontos ?: 0, total, null)
    }

    private fun resposta(s: Sala, u: Usuario) = SalaResponse(
        s.codigo, estado(s), s.quantidade, s.segundos, s.modulo.id, s.modulo.titulo,
        s.jogadores.map { ParticipanteSalaResponse(it.idPublico, it.nome, it.username, it == s.criador, it == u) },
        s.partida?.let { partida(s, it, u) }, agora
    )

    private fun criar(u: Usuario, r: CriarSalaRequest): SalaResponse {
        if (r.quantidade != 5 && r.quantidade != 10) erro(400, "Escolha 5 ou 10 questões.")
        if (r.segundos != 30 && r.segundos != 60) erro(400, "Escolha 30 ou 60 segundos por questão.")
        val m = conteudo.modulos.find { it.id == r.modulo_id } ?: erro(404, "Módulo não encontrado.")
        if (questoes(m).size < r.quantidade) erro(400, "Este módulo não tem questões suficientes.")
        if (aberta(u) != null) erro(400, "Você já está em uma sala aberta.")
        val s = Sala(codigo(6, salas.keys), r.quantidade, r.segundos, m, u)
        salas[s.codigo] = s
        return resposta(s, u)
    }

    private fun entrar(u: Usuario, codigo: String): SalaResponse {
        val s = salas[codigo.trim().uppercase()] ?: erro(404, "Sala não encontrada. Confira o código.")
        atualizar(s)
        if (u in s.jogadores && u !in s.saiu) return resposta(s, u)
        if (s.partida != null) erro(400, "Esta partida já começou.")
        if (s.jogadores.size >= 8) erro(400, "A sala está cheia.")
        if (aberta(u) != null) erro(400, "Você já está em outra sala aberta.")
        s.jogadores += u
        return resposta(s, u)
    }

    private fun iniciarPartida(u: Usuario, codigo: String): SalaResponse {
        val s = sala(codigo, u)
        if (u != s.criador) erro(403, "Só quem criou a sala pode iniciar a partida.")
        if (s.partida != null) erro(400, "A partida já começou.")
        if (s.jogadores.size < 2) erro(400, "São necessários pelo menos 2 jogadores para iniciar.")
        s.partida = Partida(++partidas, questoes(s.modulo).shuffled().take(s.quantidade), agora)
        return resposta(s, u)
    }

    private fun responderSala(u: Usuario, codigo: String, r: ResponderSalaRequest): SalaResponse {
        val s = sala(codigo, u)
        val p = s.partida?.takeIf { it.finalizadaEm == null } ?: erro(400, "A partida não está em andamento.")
        if (u in s.saiu) erro(400, "Você saiu desta partida.")
        if (r.rodada != p.rodada || p.fimQuestao != null) erro(400, "Esta rodada não está aberta para respostas.")
        if ((p.rodada to u) in p.respostas) erro(400, "Você já respondeu esta rodada.")
        val e = p.questoes[p.rodada - 1].second
        if (e.alternativas.none { it.id == r.alternativa }) erro(400, "Alternativa inválida.")
        val limite = s.segundos * 1000L
        val tempo = agora - p.inicioRodada
        val certa = r.alternativa == e.correta
        p.respostas[p.rodada to u] = Resp(r.alternativa, tempo, if (certa) 100 + (50 * (limite - tempo) / limite).toInt() else 0, certa)
        fecharSeTodos(s)
        return resposta(s, u)
    }

    private fun sair(u: Usuario, codigo: String): ApiResponse {
        val s = sala(codigo, u)
        when (estado(s)) {
            "aguardando" -> {
                s.jogadores -= u
                if (s.jogadores.isEmpty()) salas.remove(s.codigo) else if (s.criador == u) s.criador = s.jogadores.first()
            }
            "em_andamento" -> { s.saiu += u; fecharSeTodos(s) }
        }
        return ApiResponse("ok", "Você saiu da sala.")
    }

    private fun historico(u: Usuario, pagina: Int): HistoricoSalasResponse {
        salas.values.forEach(::atualizar)
        val (lista, proxima) = paginar(salas.values.filter { u in it.jogadores && it.partida?.finalizadaEm != null }
            .sortedWith(compareBy({ -it.partida!!.finalizadaEm!! }, { -it.partida!!.numero })), pagina)
        return HistoricoSalasResponse(lista.map { s ->
            val r = resultado(s, u)
            val eu = r.placar.first { it.eu }
            HistoricoSalaItem(r.id, s.codigo, r.finalizada_em, s.quantidade, s.segundos, r.participantes, eu.posicao, eu.pontos, s.modulo.id, s.modulo.titulo)
        }, proxima)
    }
}
