// Stand-in for Minecraft 26.1 net.minecraft.util.ProblemReporter: collects problems met while reading or writing saved data.
package net.minecraft.util;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;

public interface ProblemReporter {
    ProblemReporter DISCARDING = new ProblemReporter() {
        @Override
        public ProblemReporter forChild(PathElement child) {
            return this;
        }

        @Override
        public void report(Problem problem) {
        }
    };

    ProblemReporter forChild(PathElement child);

    void report(Problem problem);

    @FunctionalInterface
    interface PathElement {
        String get();
    }

    record FieldPathElement(String name) implements PathElement {
        @Override
        public String get() {
            return "." + name;
        }
    }

    @FunctionalInterface
    interface Problem {
        String description();
    }

    /** Keeps every problem with its path. */
    class Collector implements ProblemReporter {
        private final String path;
        protected final List<String> problems;

        public Collector() {
            this("", new ArrayList<>());
        }

        private Collector(String path, List<String> problems) {
            this.path = path;
            this.problems = problems;
        }

        @Override
        public ProblemReporter forChild(PathElement child) {
            return new Collector(path + child.get(), problems);
        }

        @Override
        public void report(Problem problem) {
            problems.add((path.isEmpty() ? "" : path + ": ") + problem.description());
        }

        public boolean isEmpty() {
            return problems.isEmpty();
        }

        public String getReport() {
            return String.join("\n", problems);
        }
    }

    /** A Collector that logs what it collected when closed. */
    class ScopedCollector extends Collector implements AutoCloseable {
        private final Logger logger;

        public ScopedCollector(Logger logger) {
            this.logger = logger;
        }

        public ScopedCollector(PathElement root, Logger logger) {
            this(logger);
        }

        @Override
        public void close() {
            if (!isEmpty()) {
                logger.warn("[{}] problems found:\n{}", "ScopedCollector", getReport());
            }
        }
    }
}
