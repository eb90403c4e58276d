// Stand-in for Mojang brigadier's com.mojang.brigadier.exceptions.BuiltInExceptionProvider: the errors the reader and dispatcher raise.
package com.mojang.brigadier.exceptions;

public interface BuiltInExceptionProvider {
    SimpleCommandExceptionType readerExpectedInt();

    DynamicCommandExceptionType readerInvalidInt();

    SimpleCommandExceptionType readerExpectedDouble();

    DynamicCommandExceptionType readerInvalidDouble();

    SimpleCommandExceptionType readerExpectedStartOfQuote();

    SimpleCommandExceptionType readerExpectedEndOfQuote();

    DynamicCommandExceptionType readerInvalidEscape();

    DynamicCommandExceptionType readerExpectedSymbol();

    DynamicCommandExceptionType literalIncorrect();

    SimpleCommandExceptionType dispatcherUnknownCommand();

    SimpleCommandExceptionType dispatcherUnknownArgument();

    SimpleCommandExceptionType dispatcherExpectedArgumentSeparator();
}
