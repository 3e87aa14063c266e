// Stand-in for the colour-picker library's colour-selected listener (shrunk name).
package b.b.a;

public interface g {

    void a(int selectedColor);
}
