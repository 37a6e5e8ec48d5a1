/*
 * Stand-in for BedWars1058's message paths (stubs/): the paths its party command answers with.
 */
package com.andrei1058.bedwars.api.language;

public final class Messages {
    public static final String COMMAND_PARTY_GENERAL_DENIED_NOT_IN_PARTY = "cmd-party-general-denied-not-in-party";
    public static final String COMMAND_PARTY_DISBAND_SUCCESS = "cmd-party-disband-success";
    public static final String COMMAND_PARTY_LEAVE_DENIED_IS_OWNER_NEEDS_DISBAND = "cmd-party-leave-denied-is-owner-needs-disband";
    public static final String COMMAND_PARTY_INSUFFICIENT_PERMISSIONS = "cmd-party-insufficient-permissions";
    public static final String COMMAND_PARTY_INVITE_SUCCESS = "cmd-party-invite-success";
    public static final String COMMAND_PARTY_REMOVE_SUCCESS = "cmd-party-remove-success";
    public static final String COMMAND_PARTY_LEAVE_SUCCESS = "cmd-party-leave-success";
    public static final String COMMAND_PARTY_PLAYER_NOT_FOUND = "cmd-party-player-not-found";

    private Messages() {
    }
}
