/*
 * Maps each EngineType constant to a new engine instance on every call. A constant without a case
 * returns null, and a null type makes the switch throw NullPointerException.
 */
package com.bridaria.todayhot.statistics;

/**
 * 描述:统计引擎工厂
 */
public class StatEngineFactory
{
    public enum EngineType
    {
        Muu, Umeng
    }


    public static StatEngine createStatEngine(EngineType type) {
        StatEngine engine = null;

        switch (type) {
            case Muu:
                engine = new MuuStatEngine();
                break;
            case Umeng:
                engine = new UmengStatEngine();
                break;
        }

        return engine;
    }
}
