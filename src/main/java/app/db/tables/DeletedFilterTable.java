/*
 * Overrides getHaving to fill the goalCountFilter template with "= 1".
 */
package app.db.tables;

public class DeletedFilterTable extends ProductTable2 {

    public DeletedFilterTable() {
        super();
    }

    @Override
    public String getHaving() {
        return String.format(goalCountFilter, "= 1");
    }
}
