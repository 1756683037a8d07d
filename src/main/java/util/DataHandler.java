package util;

import java.util.List;

/**
 * Receives the items of one pulled page, such as the schedule events handed on by SyncEngine.
 */
public interface DataHandler {
    void handle(List items);
}
