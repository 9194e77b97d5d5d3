package com.example.telakotlin.screens

class TipoDosItens2(
    private val contentType: (Any) -> Any,
    private val items: List<Any>,
) : (Int) -> Any {

    /**
     * Content type of the item at index p1; p1 must be inside items.
     */
    override fun invoke(p1: Int): Any {
        return contentType(items[p1])
    }
}
