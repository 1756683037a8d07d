/*
 * Adds nothing: all joins, filters and row reading come from ScreenSearchQuery.
 */
package app.db.tables;

public class DefaultScreenSearchQuery extends ScreenSearchQuery {

}
