package com.bridaria.todayhot.bean;

import java.util.List;

/**
 * One page of games; Gson fills it with a mutable list.
 */
public class GetGamesResult {

    /**
     * Null when the reply has no games key.
     */
    List<Game> games;

    public List<Game> getGames() {
        return games;
    }
}
