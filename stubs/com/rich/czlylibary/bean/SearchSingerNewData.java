/* Stand-in for a data type of the music SDK (com.rich.czlylibary is not served), with the fields its callers read. */
package com.rich.czlylibary.bean;

import java.io.Serializable;

public class SearchSingerNewData implements Serializable {
}
