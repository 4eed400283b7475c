package adapter

/**
 * The view holder a caller hands to createDefaultHolder.
 */
open class ViewHolder
