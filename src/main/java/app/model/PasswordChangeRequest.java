package app.model;

/**
 * Request body of Api.changePassword. No caller builds one yet, so it carries no fields.
 */
public class PasswordChangeRequest {
}
