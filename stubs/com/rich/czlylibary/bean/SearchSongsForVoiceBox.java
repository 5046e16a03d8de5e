/* Stand-in for a result type of the music SDK (com.rich.czlylibary is not served), with the fields its callers use. */
package com.rich.czlylibary.bean;

public class SearchSongsForVoiceBox extends Result {
    private SearchVoiceBoxNewRsp searchVoiceBox;

    public SearchVoiceBoxNewRsp getSearchVoiceBox() {
        return searchVoiceBox;
    }
}
