/* Stand-in for the music SDK's string callback (com.rich.czlylibary is not served): the body as text, AbsCallback's default. */
package com.rich.czlylibary.http.callback;

public abstract class StringResponseCallback extends AbsCallback<String> {
}
