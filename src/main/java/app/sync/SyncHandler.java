/*
 * Base for the sync handlers: load() stores the row returned by loadEntity in entity, and sync()
 * passes that row to collectRequests with a new batch, then returns the batch. load() must run
 * first. getTimestamp reports the loaded row's endAt, or null while entity is null.
 */
package app.sync;

import android.content.ContentResolver;

import com.mirotec.fitnessbuilder.api.Api;

import java.util.ArrayList;

import app.model.TimedItem;

import org.joda.time.LocalDateTime;

public abstract class SyncHandler {

    protected TimedItem entity;
    protected final Api api;
    protected final ContentResolver resolver;

    public SyncHandler(Api api, ContentResolver resolver) {
        this.api = api;
        this.resolver = resolver;
    }

    public LocalDateTime getTimestamp() {
        return entity != null ? entity.endAt : null;
    }

    public void load() {
        entity = loadEntity();
    }

    public ArrayList sync() {
        final ArrayList batch = new ArrayList();
        collectRequests(entity, batch);
        return batch;
    }

    abstract protected TimedItem loadEntity();
    abstract protected void collectRequests(TimedItem item, ArrayList results);
}
