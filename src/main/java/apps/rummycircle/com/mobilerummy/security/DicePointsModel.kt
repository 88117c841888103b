/*
 * Gives a named type to a mutable list of dice-point items; each override only calls ArrayList's
 * own version.
 */
package apps.rummycircle.com.mobilerummy.security

/**
 * A class that fixes the element type lets Gson read a JSON array straight into it without a
 * TypeToken.
 */
class DicePointsModel : ArrayList<DicePointsModelItem>() {
    /**
     * Lookups and removals use data-class equality, so items match on equal values.
     */
    override fun contains(element: DicePointsModelItem): Boolean {
        return super.contains(element)
    }

    override fun indexOf(element: DicePointsModelItem): Int {
        return super.indexOf(element)
    }

    override fun lastIndexOf(element: DicePointsModelItem): Int {
        return super.lastIndexOf(element)
    }

    override fun remove(element: DicePointsModelItem): Boolean {
        return super.remove(element)
    }

    override fun removeAt(index: Int): DicePointsModelItem {
        return super.removeAt(index)
    }
}
