// Stand-in for Mojang brigadier's com.mojang.brigadier.exceptions.BuiltInExceptionProvider: the errors the parser and dispatcher raise.
package com.mojang.brigadier.exceptions;

public interface BuiltInExceptionProvider {
    DynamicCommandExceptionType literalIncorrect();

    SimpleCommandExceptionType dispatcherUnknownCommand();

    SimpleCommandExceptionType dispatcherUnknownArgument();

    SimpleCommandExceptionType dispatcherExpectedArgumentSeparator();
}
