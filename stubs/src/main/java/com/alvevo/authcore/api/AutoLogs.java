// Stand-in for the core mod's com.alvevo.authcore.api.AutoLogs: the core's logging helper.
package com.alvevo.authcore.api;

import org.slf4j.Logger;

public final class AutoLogs {
    private AutoLogs() {
    }

    public static void info(Logger logger, String message, Object... args) {
        logger.info(message, args);
    }
}
