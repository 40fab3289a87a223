/*
 * Stand-in for the VR viewer (a cardboard renderer), which is not part of this build.
 */
package outside;

public class VrViewerActivity extends OutsideScreenActivity {
}
