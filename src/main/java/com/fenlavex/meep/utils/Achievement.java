/*
 * Groups fourteen public string constants, each an opaque identifier named after an achievement;
 * nothing in this class reads or checks them.
 */
package com.fenlavex.meep.utils;

public class Achievement {
    public static final String money = "CgkIltC0pMEKEAIQAw", adopt = "CgkIltC0pMEKEAIQAg", clean = "CgkIltC0pMEKEAIQAQ"
    , cooking = "CgkIltC0pMEKEAIQBA", evolution = "CgkIltC0pMEKEAIQBQ", feeder = "CgkIltC0pMEKEAIQBw", fish = "CgkIltC0pMEKEAIQBg",
    lvl5 = "CgkIltC0pMEKEAIQCA", gamer = "CgkIltC0pMEKEAIQCQ", multiplayer = "CgkIltC0pMEKEAIQCg",
    clothing = "CgkIltC0pMEKEAIQCw", pimpCar = "CgkIltC0pMEKEAIQDA", garden = "CgkIltC0pMEKEAIQDQ",
    sleep = "CgkIltC0pMEKEAIQDg";
}
