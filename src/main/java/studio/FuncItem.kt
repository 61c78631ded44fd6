/*
 * Wraps an ItemModel as the list entry that FuncViewHolder binds.
 */
package studio

import editfunc.ItemModel

class FuncItem(val model: ItemModel)
