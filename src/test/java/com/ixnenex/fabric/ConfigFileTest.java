package com.ixnenex.fabric;

import com.ixnenex.Hosts;
import com.ixnenex.WorldQolJobs;

import org.junit.jupiter.api.Test;

/** Issue 13, Fabric: an edited config file takes effect on the next start. */
class ConfigFileTest {
    @Test
    void editedConfigTakesEffectOnStart() throws Exception {
        WorldQolJobs.editedConfigTakesEffectOnStart(Hosts::fabric);
    }
}
