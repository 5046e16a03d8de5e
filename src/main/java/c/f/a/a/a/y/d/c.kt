/*
 * Lets an implementer supply a footer BaseNode, or null when it has none.
 */
package c.f.a.a.a.y.d

import com.chad.library.adapter.base.entity.node.BaseNode as b

interface c
{
	fun getFooterNode(): b?
}
