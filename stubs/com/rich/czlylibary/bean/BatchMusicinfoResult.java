/* Stand-in for a result type of the music SDK (com.rich.czlylibary is not served), with the fields its callers read. */
package com.rich.czlylibary.bean;

public class BatchMusicinfoResult extends Result {
}
