/*
 * Static holders shared across the addon; COMMAND_LIST stays null until assigned.
 */
package me.mivefen.bedwars1058discord.discord.util;

import java.util.List;

import net.dv8tion.jda.api.interactions.commands.Command;

public class Values
{
  public static String OWNER_ID = "";

    public static List<Command> COMMAND_LIST = null;
}
