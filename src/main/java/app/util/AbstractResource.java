/*
 * An abstract subclass of SyncStatus that declares nothing of its own.
 */
package app.util;

public abstract class AbstractResource
  extends SyncStatus
{
}
