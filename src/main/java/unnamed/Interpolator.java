package unnamed;

/**
 * This is only a contract. The ranges of input and of the result are left to implementations.
 */
public interface Interpolator {

	float getDuration();

	boolean isFinished();

	float getInterpolation(float input);
}
