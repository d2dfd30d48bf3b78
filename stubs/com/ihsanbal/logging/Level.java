// Stand-in for the ihsanbal LoggingInterceptor's log level (com.github.ihsanbal:LoggingInterceptor, on
// JitPack, not served here): the one level this app asks for, request and response lines only.
package com.ihsanbal.logging;

public enum Level {
    BASIC
}
