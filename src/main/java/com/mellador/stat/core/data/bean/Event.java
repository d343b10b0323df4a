package com.mellador.stat.core.data.bean;

import com.mellador.stat.core.StatAgent;

/**
 * One stats event as stored in T_Event and sent to the server. The String fields are filled by
 * name (StatAgent.createEvent), so they stay public.
 */
public class Event {
    public String type;
    /**
     * Seconds, as given to the constructor.
     */
    public long time;
    public String act;
    public String wds;
    public String tab1;
    public String tab2;
    public String tab3;
    public String tab4;
    public String tab5;
    public String ad_t;
    /** The T_Event row id, set when read back; not part of the stored JSON. */
    public transient int id;

    public Event(StatAgent.EventType type, long timeSec) {
        this.type = type.getLabel();
        this.time = timeSec;
    }
}
