/*
 * Stand-in for the face paint camera (a third-party AR camera screen), which is not part of this build.
 */
package outside;

public class FacePaintCameraActivity extends OutsideScreenActivity {
}
