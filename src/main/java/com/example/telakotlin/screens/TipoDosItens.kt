package com.example.telakotlin.screens

class TipoDosItens(
    private val contentType: (Any) -> Any,
    private val items: List<Any>,
) : (Int) -> Any {

    /**
     * Returns the content type of items[p1]; an out-of-range p1 throws.
     */
    override fun invoke(p1: Int): Any {
        return contentType(items[p1])
    }
}
