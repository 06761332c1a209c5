/*
 * Higher-level callbacks carrying a parsed MDResponse; implementers such as SettingsFragment tell
 * replies apart by its apiStringID.
 */
package utils;

import Entities.MDResponse;

public interface HttpRequestHandlerEvents {
    public void didFinishedHttpRequest(MDResponse json);
    public void didFinishedHttpRequestWithError(MDResponse json);
}
