package oz.config;

/**
 * Process-wide viewer configuration items given as text.
 */
public class Config {
}
