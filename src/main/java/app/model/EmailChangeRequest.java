package app.model;

/**
 * Request body of Api.changeEmail. No caller builds one yet, so it carries no fields.
 */
public class EmailChangeRequest {
}
