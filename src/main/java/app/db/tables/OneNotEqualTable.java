/*
 * Supplies a HAVING condition by filling the inherited goalCountFilter format with "!= 1".
 */
package app.db.tables;

public class OneNotEqualTable extends ProductTable2 {

    @Override
    public String getHaving() {
        return String.format(goalCountFilter, "!= 1");
    }
}
