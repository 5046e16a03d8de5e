/*
 * Pairs a created SceneBean with a query code string; both start null and are stored and returned
 * exactly as given, with no checks.
 */
package com.elravo.api.entity;

public class CreateSceneResult {

    private SceneBean createSceneDto;
    private String queryCode;

    public SceneBean getCreateSceneDto() {
        return createSceneDto;
    }

    public String getQueryCode() {
        return queryCode;
    }

    public void setCreateSceneDto(SceneBean createSceneDto) {
        this.createSceneDto = createSceneDto;
    }

    public void setQueryCode(String queryCode) {
        this.queryCode = queryCode;
    }
}
