package oz.client.shape.cmd;

/**
 * Script command object of a band (data band, page header/footer band, side band): the component
 * functions of OZCCompCmd on a BandComponent.
 */
public class OZCBandCmd extends OZCCompCmd {

	private static final long serialVersionUID = 1L;

	public OZCBandCmd() {}

	public OZCBandCmd(Object pComp) {
		super(pComp);
	}
}
