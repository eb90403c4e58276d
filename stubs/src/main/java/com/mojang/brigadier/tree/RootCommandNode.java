// Stand-in for Mojang brigadier's com.mojang.brigadier.tree.RootCommandNode: the nameless top of the command tree.
package com.mojang.brigadier.tree;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.context.CommandContextBuilder;

public class RootCommandNode<S> extends CommandNode<S> {
    public RootCommandNode() {
        super(null, s -> true);
    }

    @Override
    public String getName() {
        return "";
    }

    /** The root reads no input. */
    @Override
    public void parse(StringReader reader, CommandContextBuilder<S> context) {
    }
}
