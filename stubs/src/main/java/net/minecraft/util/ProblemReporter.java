// Stand-in for Minecraft 26.1 net.minecraft.util.ProblemReporter: collects problems met while reading or writing saved data.
package net.minecraft.util;

public interface ProblemReporter {
    ProblemReporter DISCARDING = new ProblemReporter() {
    };
}
