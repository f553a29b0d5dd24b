package com.ixnenex;

import org.junit.jupiter.api.Test;

/** Issue 13, NeoForge: an edited config file is never overwritten and takes effect on the next start. */
class ConfigFileTest {
    @Test
    void editedConfigTakesEffectOnStart() throws Exception {
        WorldQolJobs.editedConfigTakesEffectOnStart(Hosts::neoforge);
    }
}
