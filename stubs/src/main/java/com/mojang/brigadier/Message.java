// Stand-in for Mojang brigadier (com.mojang.brigadier): a message carried by a command error.
package com.mojang.brigadier;

public interface Message {
    String getString();
}
