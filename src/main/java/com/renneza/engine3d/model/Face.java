/*
 * Represents a triangle as three vertex tuples, each holding a vertex index and a normal index,
 * with -1 meaning unset. The copy constructor builds fresh tuples and copies their values, so the
 * two faces share no tuple objects.
 */
package com.renneza.engine3d.model;

public class Face
{
  public VertexTuple[] points = new VertexTuple[3];
  public Face()
  {
    for (int i = 0; i < points.length; i++)
    {
      points[i] = new VertexTuple();
    }
  }

  public Face(Face source)
  {
    for (int i = 0; i < points.length; i++)
    {
      points[i] = new VertexTuple();
    }
    set(source);
  }

  public void set(Face source)
  {
    for (int i = 0; i < points.length; i++)
    {
      points[i].set(source.points[i]);
    }
  }

  public class VertexTuple implements Comparable<Face.VertexTuple>
  {
    public short v = -1;
    public short n = -1;
    
    public void set(VertexTuple source)
    {
      v = source.v;
      n = source.n;
    }
    
    public void set(short vert, short normal)
    {
      v = vert;
      n = normal;
    }

    @Override
    public boolean equals(Object o)
    {
      VertexTuple rhs = (VertexTuple)o;
      // Equality matches compareTo, comparing both indices.
      return (v == rhs.v && n == rhs.n);
    }
    
    @Override
    public int compareTo(VertexTuple rhs)
    {
      // Tuples sort by vertex index, then by normal index. Both are shorts widened to int, so the
      // subtraction cannot overflow.
      if (v != rhs.v)
        return v - rhs.v;
      else
        return n - rhs.n;
    }
  }
}
