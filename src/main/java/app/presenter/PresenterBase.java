package app.presenter;

/**
 * Base of the presenters that the view component injects (ViewInjector.inject(PresenterBase)).
 */
public abstract class PresenterBase
{
}
