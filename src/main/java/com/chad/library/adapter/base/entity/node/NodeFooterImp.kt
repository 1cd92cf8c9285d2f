/*
 * Marks a node type that can supply an optional footer node.
 */
package com.chad.library.adapter.base.entity.node

interface NodeFooterImp {

    /**
     * Footer item
     */
    val footerNode: BaseNode?
}
