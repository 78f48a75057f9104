package oz.notify;

import java.util.Properties;

/**
 * Callback of a program that embeds the viewer: it gets state changes as properties
 * (OZ_END=SUCCESS or ERROR when a load ends, OZ_BIND=END when a bind ends).
 */
public interface OZNotifyListener {

    void Notify(Properties properties);
}
