/*
 * Wraps a list of PanelBindConfig. The field is named panelBindConfig, but its accessors use the
 * plural panelBindConfigs.
 */
package com.elravo.api.entity;

import java.util.List;

public class PanelBindConfigs {

    private List<PanelBindConfig> panelBindConfig;

    public List<PanelBindConfig> getPanelBindConfigs() {
        return panelBindConfig;
    }

    public void setPanelBindConfigs(List<PanelBindConfig> panelBindConfigs) {
        this.panelBindConfig = panelBindConfigs;
    }
}
