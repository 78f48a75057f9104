package oz.engine;

/**
 * The description of one parameter of a data definition, as the data server lists them
 * (OZFrameDMAPI.getDataModule).
 */
public class ParamInfo {
}
